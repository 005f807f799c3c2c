// Small working replacement of the videoeffect composer settings (callers name it com.marvhong.videoeffect.a).
package com.marvhong.videoeffect;

public class a {
    /** source video path */
    public String a;
    /** destination video path */
    public String b;
    /** colour filter (null = none) */
    public GlFilter d;
    /** output size (null = the source's) */
    public g_2 i;
}
