/*
 * Shows a screen that lists document files found on device storage and filters them by type with a
 * row of tabs. Once storage permission is granted, a worker thread walks the storage tree and
 * collects files whose extension is in supportedExtensions into scannedFiles. The UI thread then
 * copies them into foundFiles and the list from ColorUtils.getFileList(), and hands foundFiles to
 * the file adapter. Tab taps build filtered copies of foundFiles. Row taps and the cast button
 * only show a toast, and the delete button removes the row from the adapter.
 */
package com.elnodor.twelve.pfour.activity

import android.Manifest
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elnodor.twelve.pfour.App
import com.elnodor.twelve.pfour.R
import com.elnodor.twelve.pfour.ads.AdActivity
import com.elnodor.twelve.pfour.adapter.SingleSelectAdapter
import com.elnodor.twelve.pfour.util.ColorUtils
import com.elnodor.twelve.pfour.util.PermissionUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File
import java.util.ArrayList
import java.util.Locale

class FileTPActivity : AdActivity() {
    override fun getLayoutId(): Int = R.layout.activity_file_tp

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("文件投屏")
        findViewById<QMUITopBarLayout>(R.id.topbar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // This must run before the permission request, because searchFiles' UI callback and the
        // tab clicks both use the lateinit listAdapter, which is only assigned here.
        setupLists()
        // Only onGranted is overridden, so the scan starts only after the permission is granted.
        // Until then the list shows whatever the shared ColorUtils list already held.
        PermissionUtils.requestPermission(mContext, object : PermissionUtils.PermissionCallback {
            override fun onGranted() {
                searchFiles()
            }

        }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        maybeShowAds(findViewById<FrameLayout>(R.id.ad_container), findViewById<FrameLayout>(R.id.ad_container_2))
    }

    /**
     * The scan and the tab filters both compare against lowercased extensions, so "Report.PDF"
     * matches "pdf". Entries added here must also be lowercase.
     */
    private var supportedExtensions = arrayListOf("txt", "doc", "docx", "ppt", "pptx", "pdf", "xls", "xlsx")

    /**
     * Holds the last scan result. The "全部" tab shows it directly, and the other tabs read it as
     * their source; it is only touched on the UI thread.
     */
    private val foundFiles = ArrayList<File>()

    /** Filled by the scan on the worker thread; foundFiles takes it over on the UI thread. */
    private val scannedFiles = ArrayList<File>()


    /**
     * Takes everything after the last dot, so "report.v2.pdf" gives "pdf". A name whose only dot
     * is its first character (index 0) gives "".
     */
    fun File.fileExtension(): String {
        val index = name.lastIndexOf(".")
        return if (index > 0) name.substring(index + 1).lowercase(Locale.getDefault()) else ""
    }


    /**
     * Recursive, and it only appends to scannedFiles, which is never cleared here. Each run adds on
     * top of earlier results. Runs on the doAsync worker thread.
     */
    private fun scanFiles(dir: File) {
        // listFiles returns null for a directory that cannot be read, and the ?. then skips it
        // instead of failing the whole scan.
        dir.listFiles()?.forEach {
            // 跳过隐藏文件和文件夹
            if (it.name.startsWith(".")) {
                return@forEach
            }
            if (it.isDirectory) {
                // 如果是文件夹，则递归
                scanFiles(it)
            } else {
                // 如果是文件，则检查文件名
                val index = it.name.lastIndexOf(".")
                // Requires a last dot after the first character, so "pdf" or ".pdf" alone are
                // never collected.
                if (index > 0) {
                    // 获取后缀名
                    val extension = it.name.substring(index + 1).lowercase(Locale.getDefault())
                    if (supportedExtensions.contains(extension)) {
                        // 如果后缀名在名单中，则添加到结果列表
                        scannedFiles.add(it)
                    }
                }
            }
        }
    }

    private lateinit var listAdapter: BaseQuickAdapter<File, BaseViewHolder>


    private fun setupLists() {
        val strings = ArrayList<String>()
        strings.add("全部")
        strings.add("DOC")
        strings.add("PDF")
        strings.add("PPT")
        strings.add("TXT")
        strings.add("XLS")
        // The order of the tab titles fixes the positions the click handler matches on: 0 全部, 1
        // DOC, 2 PDF, 3 PPT, 4 TXT, 5 XLS. Reordering the tabs needs the same change in the when
        // below.
        val titleAdapter = TitleAdapter(strings, R.layout.item_file_title, strings)
        titleAdapter.setOnItemClickListener { adapter, view, position ->
            if (titleAdapter.selectPosition(position)) {
                //position : 0全部 1DOC
                if (position == 0) {
                    listAdapter.setNewInstance(foundFiles)
                } else {
                    // A fresh list is built on each tap, so foundFiles itself is never narrowed.
                    // For example, with foundFiles [a.pdf, b.docx, c.txt], position 2 gives
                    // [a.pdf].
                    val list = ArrayList<File>()
                    for (file in foundFiles) {
                        // An empty if-body means keep the file, so the loop falls through to
                        // list.add. continue skips the file, and else skips it for any position
                        // past 5.
                        when (position) {
                            1 -> {
                                if (file.fileExtension() == "doc" || file.fileExtension() == "docx") {
                                } else continue
                            }

                            2 -> {
                                if (file.fileExtension() == "pdf") {

                                } else continue
                            }

                            3 -> {
                                if (file.fileExtension() == "ppt" || file.fileExtension() == "pptx") {

                                } else continue
                            }

                            4 -> {
                                if (file.fileExtension() == "txt") {

                                } else continue
                            }

                            5 -> {
                                if (file.fileExtension() == "xls" || file.fileExtension() == "xlsx") {

                                } else continue
                            }

                            else -> continue
                        }



                        list.add(file)
                    }
                    listAdapter.setNewInstance(list)
                }
            }
        }
        findViewById<RecyclerView>(R.id.recycler_view_title).apply {
            adapter = titleAdapter
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
        }
        // The adapter starts with the shared ColorUtils list, so files from an earlier scan show
        // at once while searchFiles refills that same list.
        listAdapter = object : BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_file, ColorUtils.getFileList()) {
            override fun convert(helper: BaseViewHolder, item: File) {
                // The first icon is the default, so doc and docx files and any extension not
                // matched below all get it.
                var ivIcon = R.mipmap.ic_file_icon_1
                when {
                    item.fileExtension() == "doc" || item.fileExtension() == "docx" -> {
                        ivIcon = R.mipmap.ic_file_icon_1
                    }

                    item.fileExtension() == "pdf" -> {
                        ivIcon = R.mipmap.ic_file_icon_2
                    }

                    item.fileExtension() == "ppt" || item.fileExtension() == "pptx" -> {
                        ivIcon = R.mipmap.ic_file_icon_3
                    }

                    item.fileExtension() == "txt" -> {
                        ivIcon = R.mipmap.ic_file_icon_4
                    }

                    item.fileExtension() == "xls" || item.fileExtension() == "xlsx" -> {
                        ivIcon = R.mipmap.ic_file_icon_5

                    }
                }
                helper.setImageResource(R.id.iv_1, ivIcon)
                helper.setText(R.id.tv_name, item.name)
                helper.setText(R.id.tv_size, FileUtils.getSize(item))
                // This only calls removeAt on the adapter, and the code here makes no call on the
                // file itself.
                helper.getView<ImageView>(R.id.iv_delete).setOnClickListener {
                    // Reads the position at click time rather than bind time, so it stays correct
                    // after earlier rows are removed. A row already removed has no position.
                    if (helper.adapterPosition != RecyclerView.NO_POSITION) removeAt(helper.adapterPosition)
                }
                helper.getView<ImageView>(R.id.iv_tp).setOnClickListener {
                    showUnsupported(item)
                }
            }

        }
        // A row tap and the cast button on a row both end in the same toast.
        listAdapter.setOnItemClickListener { adapter, view, position ->
            showUnsupported(listAdapter.getItem(position))
        }
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            adapter = listAdapter
            layoutManager = LinearLayoutManager(mContext)
            setHasFixedSize(true)
        }
    }


    private fun searchFiles() {
        // The loading view appears only when the shared list has nothing to show. Otherwise the
        // earlier list stays visible while the scan runs.
        if (ColorUtils.getFileList().isEmpty()) {
            showLoading("正在查找文件")
        }
        doAsync {
            // The walk starts at App.getContext().rootDirectory and descends into every subfolder
            // whose name does not start with a dot.
            scanFiles(App.getContext().rootDirectory)
            uiThread {
                // The cache is replaced wholesale on the UI thread with the scan result, so it
                // never mixes old and new entries. The tabs read foundFiles on this thread too.
                foundFiles.addAll(scannedFiles)
                // The shared list is cleared before addAll, so afterwards it holds exactly the
                // entries of foundFiles. Clearing after the copy would leave it empty.
                ColorUtils.getFileList().clear()
                ColorUtils.getFileList().addAll(foundFiles)
                listAdapter.setNewInstance(foundFiles)
                // setNewInstance skips the list it already holds, as after tapping "全部" during
                // the scan, so the new entries are announced here.
                listAdapter.notifyDataSetChanged()
                // This runs whether or not showLoading was called above.
                hideLoading()
            }
        }
    }


    class TitleAdapter(list: ArrayList<String>, layoutResId: Int, data: MutableList<String>?) :
        SingleSelectAdapter<String, BaseViewHolder>(layoutResId, data) {

        override fun convert(holder: BaseViewHolder, item: String) {
            holder.getView<TextView>(R.id.tv_title).apply {
                text = item
                // Recycled views keep their old state, so each bind sets the flag both ways: true
                // only for the row at selectedPosition and false for all others.
                isSelected = selectedPosition == holder.adapterPosition
            }
        }
    }

    private fun showUnsupported(file: File) {
        // The absolute path is appended directly after the message, with no separator.
        ToastUtils.showShort("文件暂时无法投屏${file.absolutePath}")
    }
}
