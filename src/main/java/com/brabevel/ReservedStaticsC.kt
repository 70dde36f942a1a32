package com.brabevel

/* Statics block C — no preserved constants */
