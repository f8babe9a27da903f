// Stand-in for Kotlin's generateSequence (h2.q_2.C): seed, next(seed), ... up to the first null.
package h2;

import androidx.lifecycle.m0_2;
import o2.f_2;

public final class q_2 {

	public static f_2 C(Object seed, m0_2 next) {
		return new f_2(seed, next);
	}
}
