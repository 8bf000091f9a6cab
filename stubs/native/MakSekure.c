// Stand-in for the MakSekure library: MitAdsService() returns the promoted-apps service's base
// address on this machine, http://localhost:<port>/, the port read from the system property
// promo.service.port (8090 when unset). It decodes nothing.
#include <jni.h>
#include <stdio.h>

JNIEXPORT jstring JNICALL
Java_com_bramerel_collage_cas_maker_MitUtils_LoadMakSekure_MitAdsService(JNIEnv *env, jobject thiz)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring port = (jstring) (*env)->CallStaticObjectMethod(env, sys, get,
            (*env)->NewStringUTF(env, "promo.service.port"), (*env)->NewStringUTF(env, "8090"));
    const char *p = (*env)->GetStringUTFChars(env, port, NULL);
    char url[128];
    snprintf(url, sizeof url, "http://localhost:%s/", p);
    (*env)->ReleaseStringUTFChars(env, port, p);
    return (*env)->NewStringUTF(env, url);
}
