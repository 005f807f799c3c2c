// Small working replacement of the EpMedia editor's listener (callers name it b.e_2). Called on a background thread.
package b;

public interface e_2 {
    /** The work failed (the output may be partial). */
    void a();

    /** The output file is written. */
    void b();

    /** progress in 0..1. */
    void c(float progress);
}
