package com.brinenia.tocomailforgmail.utils;

import android.support.v4.content.FileProvider;

/**
 * The FileProvider of the authority com.brinenia.tocomail.fileprovider, which the library's
 * camera paths (drawing board, avatar changer) use. Support-v4's FileProvider serves the one
 * authority it is declared with, so each authority is declared with a provider class of its own.
 */
public class TocomailFileProvider extends FileProvider {
}
