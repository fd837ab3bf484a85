/*
 * Shows one of ten drawable images, chosen by a month index passed in the fragment's arguments,
 * and lets the user share it. newInstance stores the index, onCreate reads it back, and
 * onViewCreated displays the image and wires the share button to start a ShareImageTask. The task
 * shows a wait dialog, then writes the image to a file in the external cache directory off the UI
 * thread. When it finishes, it hides the dialog and either opens a share chooser with a content
 * URI or shows a toast if a step failed.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.sagark.christmaswishes.MyApplication
import com.sagark.christmaswishes.PleaseWaitDialog
import com.sagark.christmaswishes.R

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * A simple [Fragment] subclass.
 * Use [newInstance] to create an instance of this fragment.
 */
class CalenderFragment : Fragment() {

    /**
     * Null until onCreate reads the arguments. onViewCreated dereferences it with !!, so the
     * fragment must carry a "month" argument, as newInstance provides.
     */
    private var month:Int? = null
    /**
     * Indexed directly by month, so valid values are 0 to 9. For example, month 3 shows img4, and
     * month 10 would throw an index exception.
     */
    private val months = intArrayOf(R.drawable.img1, R.drawable.img2,R.drawable.img3,R.drawable.img4,R.drawable.img5,R.drawable.img6,R.drawable.img7,R.drawable.img8,R.drawable.img9,R.drawable.img10)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            month = it.getInt("month")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_calender, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.image).setImageResource(months[month!!])
        view.findViewById<View>(R.id.btnShare).setOnClickListener {
            // Each click starts a new task for the drawable currently shown, passing the
            // fragment's possibly null context.
            ShareImageTask(context,months[month!!]).execute()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(month:Int) =
            CalenderFragment().apply {
               val bundle = Bundle()
                // Stored as a boxed Int through putSerializable, which getInt in onCreate still
                // reads back as the same number.
                bundle.putSerializable("month",month)
                arguments =bundle
            }
    }

    class ShareImageTask(context: Context?,resId:Int) : AsyncTask<Void, Void, Uri>() {
        private val mContext: Context? = context
        private val mResId:Int = resId
        /**
         * The dialog is built in the constructor, so the context passed in must be able to host a
         * dialog.
         */
        private val progressBar: PleaseWaitDialog = PleaseWaitDialog(context, "Please Wait...")
        override fun onPreExecute() {
            super.onPreExecute()
            showProgressbar()
        }

        override fun doInBackground(vararg params: Void?): Uri? {
            try {
                val bitmap = BitmapFactory.decodeResource(mContext?.resources, mResId)
                val bytes = ByteArrayOutputStream()
                bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                // The path is fixed, so every share writes to the same single file.
                val imageStorageRoot = "${mContext?.externalCacheDir?.path}${File.separator}christmas${File.separator}christmasWishes.jpg"
                val file = File(imageStorageRoot)
                // If the file is missing, its parent folder is created. If it exists, it is
                // deleted first, so the new image replaces the old one.
                if(!file.exists()) {
                    // Create the folder that will hold the image
                    file.parentFile?.mkdirs()
                } else {
                    file.delete()
                }
                val fileOutputStream = FileOutputStream(file)
                // use closes the stream even if compression throws.
                fileOutputStream.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                // Needs a non-null context. The provider authority is the package name followed by
                // ".fileprovider".
                return FileProvider.getUriForFile(mContext!!, mContext.packageName + ".fileprovider", file)
            } catch (e: Exception) {
                // Any failure is logged and falls through to return null, which onPostExecute
                // turns into a toast.
                MyApplication.printStackTrace(e)
            }
            return null

        }

        override fun onPostExecute(result: Uri?) {
            try {
                // Runs on the UI thread. The dialog is hidden before either outcome is handled.
                hideProgressbar()
                if(result != null) {
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "image/*"
                    shareIntent.putExtra(Intent.EXTRA_STREAM, result)
                    // Grant temporary read permission to the content URI
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    // The chooser is started from the context the task was given, and nothing
                    // happens if that context is null.
                    mContext?.startActivity(Intent.createChooser(shareIntent, "Share Via"))
                } else {
                    Toast.makeText(mContext,"Something went wrong. try again.",Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                MyApplication.printStackTrace(e)
            }
        }

        private fun showProgressbar() {
            // The isShowing checks here and in hideProgressbar make repeated show or dismiss calls
            // harmless.
            if (!progressBar.isShowing) progressBar.show()
        }

        private fun hideProgressbar() {
            if (progressBar.isShowing) progressBar.dismiss()
        }
    }
}
