/*
 * Stand-in for the native library "ras" (ras.dll, Windows dial-up networking over the RAS API)
 * that com.syrenor.ras.Dialer loads with System.loadLibrary("ras"). Built for Linux as libras.so
 * (the pom compiles it with gcc into target/native). It is not a dialer: it keeps a phone book
 * of entries in memory and connects them over one virtual device, "Stand-in modem", reporting
 * the dial states through Dialer.dialCallback the way RasDial reports them. The error codes and
 * texts are those of the Windows API.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>

#define DEVICE_NAME "Stand-in modem"
#define MAX_ENTRIES 32
#define MAX_NAME 257
#define MAX_NUMBER 129

#define ERROR_INVALID_PARAMETER 87
#define ERROR_DEVICE_DOES_NOT_EXIST 608
#define ERROR_CANNOT_FIND_PHONEBOOK_ENTRY 623
#define ERROR_PORT_NOT_AVAILABLE 633
#define ERROR_USER_DISCONNECTION 631

struct entry {
	char name[MAX_NAME];
	char number[MAX_NUMBER];
	int connected;
};

static struct entry book[MAX_ENTRIES];
static int entries;
/* the entry holding the device, or NULL */
static struct entry *device_user;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static struct entry *find(const char *name)
{
	for (int i = 0; i < entries; i++)
		if (strcmp(book[i].name, name) == 0)
			return &book[i];
	return NULL;
}

/* copies a Java string into buf ("" for null); returns 0 when it does not fit */
static int copy(JNIEnv *env, jstring s, char *buf, size_t size)
{
	buf[0] = '\0';
	if (s == NULL)
		return 1;
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	int fits = strlen(c) < size;
	if (fits)
		strcpy(buf, c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return fits;
}

/* reports a dial state to Dialer.dialCallback; returns 0 when the callback threw */
static int progress(JNIEnv *env, jobject dialer, const char *state)
{
	jclass cls = (*env)->GetObjectClass(env, dialer);
	jmethodID m = (*env)->GetMethodID(env, cls, "dialCallback", "(Ljava/lang/String;)V");
	if (m == NULL)
		return 0;
	(*env)->CallVoidMethod(env, dialer, m, (*env)->NewStringUTF(env, state));
	return !(*env)->ExceptionCheck(env);
}

JNIEXPORT jint JNICALL Java_com_syrenor_ras_Dialer_rasCreatePhonebookEntry(JNIEnv *env,
	jobject self, jstring entryName, jstring phoneNumber)
{
	char name[MAX_NAME], number[MAX_NUMBER];
	if (!copy(env, entryName, name, sizeof name) || !copy(env, phoneNumber, number, sizeof number)
		|| name[0] == '\0')
		return ERROR_INVALID_PARAMETER;
	int ret = 0;
	pthread_mutex_lock(&lock);
	struct entry *e = find(name);
	if (e == NULL && entries < MAX_ENTRIES) {
		e = &book[entries++];
		strcpy(e->name, name);
	}
	if (e != NULL)
		strcpy(e->number, number);
	else
		ret = ERROR_CANNOT_FIND_PHONEBOOK_ENTRY;
	pthread_mutex_unlock(&lock);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_syrenor_ras_Dialer_rasDial(JNIEnv *env, jobject self,
	jstring entryName, jstring username, jstring password, jstring modemName)
{
	char name[MAX_NAME], user[MAX_NAME], device[MAX_NAME], number[MAX_NUMBER];
	char state[MAX_NAME + 64];
	struct entry *e;
	int ret = 0;

	copy(env, entryName, name, sizeof name);
	copy(env, username, user, sizeof user);
	/* no device name means the entry's own device, the only one there is */
	if (!copy(env, modemName, device, sizeof device))
		return ERROR_DEVICE_DOES_NOT_EXIST;

	pthread_mutex_lock(&lock);
	e = find(name);
	if (e == NULL)
		ret = ERROR_CANNOT_FIND_PHONEBOOK_ENTRY;
	else if (device[0] != '\0' && strcmp(device, DEVICE_NAME) != 0)
		ret = ERROR_DEVICE_DOES_NOT_EXIST;
	else if (device_user != NULL)
		ret = ERROR_PORT_NOT_AVAILABLE;
	else if (e->number[0] == '\0')
		ret = ERROR_INVALID_PARAMETER;
	else {
		device_user = e;
		e->connected = 1;
		strcpy(number, e->number);
	}
	pthread_mutex_unlock(&lock);
	if (ret != 0)
		return ret;

	snprintf(state, sizeof state, "Dialing %s on %s...", number, DEVICE_NAME);
	int ok = progress(env, self, "Opening port...") && progress(env, self, state);
	snprintf(state, sizeof state, "Verifying username and password of %s...", user);
	ok = ok && progress(env, self, state) && progress(env, self, "Connected.");
	if (!ok) {
		/* the callback threw: the connection is dropped and the exception reaches the caller */
		pthread_mutex_lock(&lock);
		e->connected = 0;
		device_user = NULL;
		pthread_mutex_unlock(&lock);
		ret = ERROR_USER_DISCONNECTION;
	}
	return ret;
}

JNIEXPORT void JNICALL Java_com_syrenor_ras_Dialer_rasDisconnect(JNIEnv *env, jobject self,
	jstring entryName)
{
	char name[MAX_NAME];
	copy(env, entryName, name, sizeof name);
	pthread_mutex_lock(&lock);
	struct entry *e = find(name);
	if (e != NULL && e->connected) {
		e->connected = 0;
		if (device_user == e)
			device_user = NULL;
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL Java_com_syrenor_ras_Dialer_rasGetErrorMessage(JNIEnv *env,
	jobject self, jint errno_)
{
	const char *text;
	char buf[64];
	switch (errno_) {
	case ERROR_INVALID_PARAMETER:
		text = "The parameter is incorrect.";
		break;
	case ERROR_DEVICE_DOES_NOT_EXIST:
		text = "A device was specified that does not exist.";
		break;
	case ERROR_CANNOT_FIND_PHONEBOOK_ENTRY:
		text = "The system could not find the phone book entry for this connection.";
		break;
	case ERROR_PORT_NOT_AVAILABLE:
		text = "The modem (or other connecting device) is already in use or is not configured properly.";
		break;
	case ERROR_USER_DISCONNECTION:
		text = "The port was disconnected by the user.";
		break;
	default:
		snprintf(buf, sizeof buf, "Unknown dial-up networking error %d.", (int) errno_);
		text = buf;
	}
	return (*env)->NewStringUTF(env, text);
}
