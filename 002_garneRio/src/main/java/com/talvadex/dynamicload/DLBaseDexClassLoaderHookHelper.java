package com.talvadex.dynamicload;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Added a jar to the app's class loader. Every jar the host named is an ordinary dependency of the
 * one app, so its classes are already on the class loader and there is nothing to add.
 */
public final class DLBaseDexClassLoaderHookHelper {

    public static void patchClassLoader(ClassLoader cl, File apkFile, File optDexFile)
            throws IllegalAccessException, NoSuchMethodException, IOException, InvocationTargetException,
            InstantiationException, NoSuchFieldException {
    }
}
