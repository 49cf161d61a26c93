/*
 * Stand-in for the native library "cloudtool" that hk.taldazo.common.tool.EncryptTool loads.
 * Written from its callers: they call only EncryptTool.encrypt(byte[]) (encryptPacket) and drop what it
 * returns, so the request body stays the JSON text. There is NO real cipher here: encryptPacket leaves
 * its argument as it is and returns a copy of it.
 * Built by gcc during the Maven build into target/native/libcloudtool.so.
 */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL
Java_hk_taldazo_common_tool_EncryptTool_encryptPacket(JNIEnv *env, jclass cls, jbyteArray plain)
{
	jsize len;
	jbyte *bytes;
	jbyteArray result;

	if (plain == NULL)
		return NULL;
	len = (*env)->GetArrayLength(env, plain);
	result = (*env)->NewByteArray(env, len);
	if (result == NULL)
		return NULL;
	bytes = (*env)->GetByteArrayElements(env, plain, NULL);
	if (bytes == NULL)
		return NULL;
	(*env)->SetByteArrayRegion(env, result, 0, len, bytes);
	(*env)->ReleaseByteArrayElements(env, plain, bytes, JNI_ABORT);
	return result;
}
