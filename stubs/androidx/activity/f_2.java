// Stand-in for the Kotlin/AndroidX intrinsics the notification builder calls before it touches an
// action or a person (j: a version check, l: a null check); nothing to do here.
package androidx.activity;

public final class f_2 {

	public static void j() {
	}

	public static void l(Object o) {
	}
}
