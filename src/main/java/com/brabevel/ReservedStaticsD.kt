package com.brabevel

/* Statics block D — no preserved constants */
