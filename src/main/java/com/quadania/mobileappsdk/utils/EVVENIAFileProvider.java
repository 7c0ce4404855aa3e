/*
 * Subclasses FileProvider without changes, giving the SDK its own provider class name.
 */
package com.quadania.mobileappsdk.utils;

import androidx.core.content.FileProvider;

public class EVVENIAFileProvider extends FileProvider
{
}
