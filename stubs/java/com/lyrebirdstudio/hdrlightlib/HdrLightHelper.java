// Stand-in for the effects library (com.lyrebirdstudio.hdrlightlib): the type of an unused field.
package com.lyrebirdstudio.hdrlightlib;

public class HdrLightHelper {
}
