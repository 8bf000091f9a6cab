package com.bramerel.collage.cas.maker.appsoul;

public class Constant {
    /** Folder below external storage where the edited pictures are saved. */
    public static String appFolderName = "CollageMaker";
    public static String strShareText = "Made with Collage Maker";
}
