// Stand-in for the com.allinone.ads mediation wrapper: any ad it delivers.
package com.allinone.ads;

public interface Ad {
}
