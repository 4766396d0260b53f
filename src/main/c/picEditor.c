/* SKELETON: to be written by the Adjust work. */
#include <jni.h>
