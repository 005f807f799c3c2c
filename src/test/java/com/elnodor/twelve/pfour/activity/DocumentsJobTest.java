/*
 * Creates five files under the storage root's Documents/work folder and opens the file finder from
 * the main screen's file tool. The finder scans in the background, so the test waits until the
 * list holds the four document names; photo.jpg is left out. Tapping the PDF tab must then narrow
 * the list to the two PDFs. Ad state is saved and restored, and ColorUtils' shared file list is
 * emptied before and after each test.
 */
package com.elnodor.twelve.pfour.activity;

import static org.junit.Assert.assertEquals;


import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elnodor.twelve.pfour.App;
import com.elnodor.twelve.pfour.MainActivity;
import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.TestSupport;
import com.elnodor.twelve.pfour.ads.AdConfig;
import com.elnodor.twelve.pfour.util.ColorUtils;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The document finder scans the storage root and filters by type. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsJobTest {

    /**
     * Returned by saveAdState and run in tearDown to put the ad settings back as they were.
     */
    private Runnable restoreAds;

    @Before
    public void setUp() {
        restoreAds = TestSupport.saveAdState();
        AdConfig.adsBlocked = true;
        // The file list is static and shared, so results from another test's scan would otherwise
        // show up in this one.
        ColorUtils.getFileList().clear();
    }

    @After
    public void tearDown() {
        restoreAds.run();
        ColorUtils.getFileList().clear();
    }

    @Test
    public void listsDocumentsUnderRootAndFiltersPdf() throws Exception {
        File dir = new File(App.getContext().getRootDirectory(), "Documents/work");
        dir.mkdirs();
        // report.v2.pdf has two dots, so the filter must go by the last extension, not the first.
        for (String name : new String[]{"plan.pdf", "report.v2.pdf", "letter.docx", "notes.txt", "photo.jpg"}) {
            new File(dir, name).createNewFile();
        }
        // Permissions are granted before the tool opens, so the scan can read the root.
        TestSupport.grantAll();
        MainActivity main = TestSupport.tool(R.id.btn_file);
        FileTPActivity files = TestSupport.next(main, FileTPActivity.class);
        RecyclerView list = files.findViewById(R.id.recycler_view);
        // The scan fills the adapter asynchronously; four names means it has finished.
        TestSupport.waitFor(() -> names(list).size() == 4);
        assertEquals(new TreeSet<>(java.util.Arrays.asList("letter.docx", "notes.txt", "plan.pdf", "report.v2.pdf")), names(list));

        TestSupport.click(files.findViewById(R.id.recycler_view_title), "PDF");
        assertEquals(Set.of("plan.pdf", "report.v2.pdf"), names(list));
    }

    @SuppressWarnings("unchecked")
    private static Set<String> names(RecyclerView list) {
        Set<String> names = new TreeSet<>();
        for (File file : ((BaseQuickAdapter<File, ?>) list.getAdapter()).getData()) {
            names.add(file.getName());
        }
        return names;
    }
}
