/*
 * Names three data loading stages: preparing, updating and up to date.
 */
package com.brabevel.core.management

enum class PtrDataLoadState {
    PREPARING, UPDATING, UPTO_DATE
}
