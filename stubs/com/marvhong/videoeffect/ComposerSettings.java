// Small working replacement of the videoeffect composer settings: what Mp4Composer reads.
package com.marvhong.videoeffect;

public class ComposerSettings {
    /** source video path */
    public String srcPath;
    /** destination video path */
    public String destPath;
    /** colour filter (null = none) */
    public GlFilter filter;
    /** output size (null = the source's) */
    public Resolution resolution;
}
