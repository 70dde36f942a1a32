package com.brabevel

/* Statics block A — no preserved constants */
