package com.brabevel

/* Statics block B — no preserved constants */
