/*
 * Stand-in for the board's UART library libuart_jni: com.mellania.uart.Uart's four native
 * methods on POSIX, for a real tty or a pty. The port is raw at the given baud rate, and a
 * read comes back after about 0.1 s with no bytes when nothing arrives.
 */
#include <fcntl.h>
#include <jni.h>
#include <termios.h>
#include <unistd.h>

static speed_t speed(jint baud) {
	switch (baud) {
	case 4800: return B4800;
	case 9600: return B9600;
	case 19200: return B19200;
	case 38400: return B38400;
	case 57600: return B57600;
	case 115200: return B115200;
	default: return B0;
	}
}

JNIEXPORT jint JNICALL Java_com_mellania_uart_Uart_openUart(JNIEnv *env, jobject self, jstring dev, jint baud) {
	const char *path = (*env)->GetStringUTFChars(env, dev, NULL);
	int fd = open(path, O_RDWR | O_NOCTTY);
	(*env)->ReleaseStringUTFChars(env, dev, path);
	struct termios t;
	if (fd < 0 || speed(baud) == B0 || tcgetattr(fd, &t) < 0) {
		if (fd >= 0) close(fd);
		return -1;
	}
	cfmakeraw(&t);
	cfsetispeed(&t, speed(baud));
	cfsetospeed(&t, speed(baud));
	t.c_cflag |= CLOCAL | CREAD;
	t.c_cc[VMIN] = 0;
	t.c_cc[VTIME] = 1;
	if (tcsetattr(fd, TCSANOW, &t) < 0) {
		close(fd);
		return -1;
	}
	return fd;
}

JNIEXPORT jint JNICALL Java_com_mellania_uart_Uart_closeUart(JNIEnv *env, jobject self, jint fd) {
	return close(fd);
}

JNIEXPORT jint JNICALL Java_com_mellania_uart_Uart_readUart(JNIEnv *env, jobject self, jint fd, jbyteArray buffer, jint len) {
	jbyte data[len];
	int count = read(fd, data, len);
	if (count > 0) (*env)->SetByteArrayRegion(env, buffer, 0, count, data);
	return count;
}

JNIEXPORT jint JNICALL Java_com_mellania_uart_Uart_writeUart(JNIEnv *env, jobject self, jint fd, jbyteArray buffer, jint len) {
	jbyte *data = (*env)->GetByteArrayElements(env, buffer, NULL);
	int count = write(fd, data, len);
	(*env)->ReleaseByteArrayElements(env, buffer, data, JNI_ABORT);
	return count;
}
