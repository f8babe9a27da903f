// Stand-in for AndroidX ContextCompat's lock object (v.e_2.a).
package v;

public final class e_2 {

	public static final Object a = new Object();
}
