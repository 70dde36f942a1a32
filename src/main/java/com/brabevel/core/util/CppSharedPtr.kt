package com.brabevel.core.util

/**
 * A simple class that wraps a native c++ [std::shared_ptr][https://en.cppreference.com/w/cpp/memory/shared_ptr]: the class stores the pointer of the
 * [shared_ptr][https://en.cppreference.com/w/cpp/memory/shared_ptr] as a [Long] value.
 *
 * @see CppSharedPtrReference
 */
class CppSharedPtr private constructor(private val cppPtr: Long) {

    /**
     * Returns the address of the [std::shared_ptr][https://en.cppreference.com/w/cpp/memory/shared_ptr].
     */
    fun get(): Long {
        return cppPtr
    }

    companion object {

        init {
            System.loadLibrary("multiplatform")
        }

        /**
         * Creates a [CppSharedPtr] from a native [shared_ptr][https://en.cppreference.com/w/cpp/memory/shared_ptr] pointer.
         *
         * @param cppPtr the address of the [shared_ptr][https://en.cppreference.com/w/cpp/memory/shared_ptr] allocated on the c++ side.
         */
        @JvmStatic
        fun create(cppPtr: Long): CppSharedPtr {
            // Registering ties the native pointer to this object so it can be released once the
            // wrapper is collected.
            return CppSharedPtr(cppPtr).also {
                CppSharedPtrReference.register(it, cppPtr)
            }
        }
    }
}
