/*
 * Subclasses the AndroidX FileProvider and adds no behavior of its own.
 */
package com.briteren.curatoshare.provider;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider { }
