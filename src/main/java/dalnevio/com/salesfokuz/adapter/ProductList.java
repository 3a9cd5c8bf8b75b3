/*
 * Shows a list of products in a RecyclerView and lets the user open or download each product's
 * file. Each product entry becomes a row with its name, description, a file-type icon and a random
 * background color. A null entry becomes a progress row. Scrolling down near the end calls the
 * load-more listener once, and the `loading` flag blocks further calls until setLoaded runs.
 * Tapping a row's icon opens the file from the external SalezFokuz folder if it is there.
 * Otherwise it shows a progress dialog fragment and queues a download on a shared
 * ThinDownloadManager. The status listener then updates the static progress dialog and opens the
 * file, finding the row through the position saved in Datavalues.
 */
package dalnevio.com.salesfokuz.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Details_Product;
import dalnevio.com.salesfokuz.utils.LogUtils;

public class ProductList extends RecyclerView.Adapter {
    /**
     * Shared by all instances: Dialog_fragment assigns it and the download listener updates and
     * dismisses it, so a callback for the current download expects the dialog to have been created
     * first.
     */
    private static ProgressDialog pDialog;
    /**
     * The list shown by this adapter; the file icon tap reads the product bound to its row.
     */
    private List<Details_Product> prolist;
    /**
     * View type for product rows; getItemViewType returns 0 for null entries, which
     * onCreateViewHolder turns into a progress row.
     */
    private final int VIEW_ITEM = 1;
    /**
     * Id of the most recently queued download, starting at 0; listener callbacks for any other id
     * are ignored.
     */
    private int downloadId1;
    /**
     * True from the moment load-more fires until setLoaded is called, so one approach to the list
     * end triggers only one page request.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private Context mcontext;
    private FragmentManager fm;
    /**
     * With visibleThreshold 5, a list of 20 items triggers load-more once the last visible
     * position reaches 15, since 20 <= 15 + 5.
     */
    private int lastVisibleItem, totalItemCount, visibleThreshold = 5;
    /**
     * Written by the icon click handler and read again in onDownloadComplete, which reuses the
     * filesDir from the latest tap.
     */
    private File file, f, filesDir;
    /**
     * Created lazily on the first download and kept for all holders and adapters, so later taps
     * query and add to the same manager.
     */
    private static ThinDownloadManager sharedDownloadManager;
    /**
     * Holds the tapped row position as a string between queuing a download and its completion
     * callback.
     */
    Datavalues dv;



    /**
     * Keeps the given list reference itself, so later changes to it show after a notify call. The
     * scroll listener is added only for a LinearLayoutManager; with any other layout manager
     * load-more never fires.
     */
    public ProductList(List<Details_Product> list, RecyclerView recyclerView, Context o, FragmentManager FM) {
        prolist = list;
        mcontext = o;
        fm=FM;
        dv=new Datavalues(mcontext);


        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();


            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager
                            .findLastVisibleItemPosition();
                    // Only downward scrolls are checked, so scrolling back up never requests
                    // another page.
                    if (dy > 0) {
                        if (!loading
                                && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            System.out.println("LOADING VALUE" + "false");

                            if (onLoadMoreListener != null) {
                                System.out.println("LOADING VALUE INSIDE IF" + loading);

                                onLoadMoreListener.onLoadMore();
                                System.out.println("LOADING VALUE IFFFF" + loading);

                            }

                            // Set even when no listener is registered, so nothing fires again
                            // until setLoaded resets it.
                            loading = true;


                        }


                    }

                }
            });


        }


    }

    @Override
    public int getItemViewType(int position) {
        Details_Product s = prolist.get(position);
        // A caller shows the loading footer by adding a null to the list.
        return s != null ? VIEW_ITEM : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.products_item_list, parent, false);
            vh = new ExpenseListViewHolder(v);

        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_bar, parent, false);

            vh = new ProductProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ExpenseListViewHolder) {
            System.out.println("LOAD DATA");
            // Reads by the holder's current adapter position rather than the position parameter,
            // and stores that same position for the click handler.
            Details_Product  s = prolist.get(holder.getAdapterPosition());

            ((ExpenseListViewHolder) holder).Nametxt.setText(s.getName());
            ((ExpenseListViewHolder) holder).Desctxt.setText(s.getDesc());
            ((ExpenseListViewHolder) holder).details=s;
            ((ExpenseListViewHolder) holder).postion=holder.getAdapterPosition();
            System.out.println("Value is "+ s.getDesc());

            LogUtils.d("File Path",s.getPath());

            // The extension is whatever follows the last dot: "price.list.PDF" gives "pdf". A name
            // with no dot yields the whole name and falls to the default case.
            String[] parts = s.getFile().split("\\.");
            String lastPart = parts[parts.length-1];

            switch (lastPart.toLowerCase(Locale.ROOT)){
                case "pdf" :((ExpenseListViewHolder) holder).Fileicon.setImageResource(R.drawable.pdf_ic);break;
                case "jpg" :((ExpenseListViewHolder) holder).Fileicon.setImageResource(R.drawable.jpg_ic);break;
                case "jpeg" :((ExpenseListViewHolder) holder).Fileicon.setImageResource(R.drawable.jpg_ic);break;
                default :((ExpenseListViewHolder) holder).Fileicon.setImageResource(R.color.white); break;
            }

            // Only the exact strings "true" and "false" set visibility; any other value leaves the
            // visibility the recycled view already had.
            switch (s.getDoc()){
                case "true"  :((ExpenseListViewHolder) holder).Fileicon.setVisibility(View.VISIBLE);break;
                case "false" :((ExpenseListViewHolder) holder).Fileicon.setVisibility(View.GONE); break;

            }

            Resources res = mcontext.getResources();
            int[] androidcolors = res.getIntArray(R.array.androidcolors);
            // A new random color is picked on every bind, so a row can change color when it is
            // scrolled away and back.
            int color = androidcolors[new Random().nextInt(androidcolors.length)];

            ((ExpenseListViewHolder) holder).view.setBackgroundColor(color);



        }
       else {
            System.out.println("INTERMEDIATE");
            ((ProductProgressViewHolder) holder).progressBar.setIndeterminate(true);

        }
    }

    /**
     * Call after appending the next page so the scroll listener may request another.
     */
    public void setLoaded() {
        System.out.println("SET LOADED");
        loading = false;
    }

    @Override
    public int getItemCount() {
        return prolist.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Compares canonical paths, so ".." segments or links that resolve outside dir give false. The
     * added separator means a sibling such as "SalezFokuzX" or dir itself also gives false, and an
     * IOException gives false.
     */
    private static boolean isInsideDir(File dir, File child) {
        try {
            String base = dir.getCanonicalPath();
            String path = child.getCanonicalPath();
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Builds the horizontal progress dialog and publishes it through the static pDialog; max 100
     * matches the percentage passed to onProgress.
     */
    public static class Dialog_fragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {


            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(true);
            pDialog.show();
            return (pDialog);
        }
    }




    /**
     * Row holder for products. The icon click reads the details and postion fields set in
     * onBindViewHolder, so a tap acts on the product last bound to the row.
     */
    private class ExpenseListViewHolder extends RecyclerView.ViewHolder {
        MyTextView Nametxt, Desctxt;
        ImageView Fileicon;
        public LinearLayout view;
        public Details_Product details;
     int postion;
        String FILE1;
        private static final int DOWNLOAD_THREAD_POOL_SIZE = 4;
        /**
         * One listener per holder, but each compares against the adapter's single downloadId1.
         */
        MyDownloadDownloadStatusListenerV1 myDownloadStatusListener = new MyDownloadDownloadStatusListenerV1();
        private ThinDownloadManager downloadManager;

        private static final String IMAGE_DIRECTORY_NAME = "SalezFokuz";


        ExpenseListViewHolder(View itemView) {
            super(itemView);

            Nametxt = (MyTextView) itemView.findViewById(R.id.name_txt_pro_list);
            Desctxt = (MyTextView) itemView.findViewById(R.id.pro_list_desc);
            Fileicon = (ImageView) itemView.findViewById(R.id.status_img_pro);
            view=(LinearLayout)itemView.findViewById(R.id.view_pro_list);


            Fileicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // Target path is <external storage>/SalezFokuz/<product file name>, stored in
                    // the shared fields.
                    filesDir = new File(Environment.getExternalStorageDirectory(),
                            IMAGE_DIRECTORY_NAME);

                    f = new File(filesDir.getAbsolutePath(), "/" + details.getFile());
                    file = new File(f.getAbsolutePath());

                    // A file name that resolves outside the folder ends the tap with no message.
                    if (!isInsideDir(filesDir, file)) {
                        return;
                    }

                        if (file.exists()) {

                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                filesDir = new File(Environment.getExternalStorageDirectory(),
                                        IMAGE_DIRECTORY_NAME);
                                f = new File(filesDir.getAbsolutePath(), "/" + details.getFile());
                                file = new File(f.getAbsolutePath());
                                System.out.println("FILE LOCATION:::" + String.valueOf(file));

                                // The extension is taken from the content URI string. An unknown
                                // extension gives a null MIME type, and a failing startActivity
                                // lands in the catch, which shows the alert.
                                String extension = MimeTypeMap.getFileExtensionFromUrl(FileProvider.getUriForFile(mcontext,
                                        "dalnevio.com.salesfokuz.utils.GenericFileProvider", file).toString());
                                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                                intent.setDataAndType( FileProvider.getUriForFile(mcontext,
                                        "dalnevio.com.salesfokuz.utils.GenericFileProvider", file) , mimeType);
                                // Lets the receiving viewer read the content URI without storage
                                // permission.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                view.getContext().startActivity(intent);
                            } catch (Exception e) {
                                LogUtils.d("Error file opening", e.getMessage());
                                new SweetAlertDialog(view.getContext(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("No supported viewer found")
                                        .setConfirmText("OK").show();
                            }
                        }

                        else {




                            // The dialog fragment is shown before the request is queued; pDialog
                            // becomes non-null only when the fragment builds its dialog.
                            Dialog_fragment dl=new Dialog_fragment();
                            dl.show(fm, "dialog_fragment");
                           FILE1=details.getPath();

                                LogUtils.d("Clicked!!", FILE1);

                                // One manager is shared, so query() below asks the manager that
                                // added downloadId1.
                                if (sharedDownloadManager == null) {
                                    sharedDownloadManager = new ThinDownloadManager(DOWNLOAD_THREAD_POOL_SIZE);
                                }
                                downloadManager = sharedDownloadManager;

                                final DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy();


                                filesDir = new File(Environment.getExternalStorageDirectory(),
                                        IMAGE_DIRECTORY_NAME);
                                Uri downloadUri1;

                                Uri destinationUri1;
                                downloadUri1 = Uri.parse(FILE1);
                                // Destination is the local folder path plus the product file name,
                                // the same path the open branch checks for.
                                destinationUri1 = Uri.parse(filesDir + "/" + details.getFile());

                                // Saved so onDownloadComplete can look the product up again in
                                // prolist.
                                dv.set_positionvalue(String.valueOf(postion));
                                DownloadRequest downloadRequest1 = new DownloadRequest(downloadUri1)
                                        .setDestinationURI(destinationUri1).setPriority(DownloadRequest.Priority.NORMAL)
                                        .setRetryPolicy(retryPolicy)
                                        .setDownloadContext("Download1")

                                        .setStatusListener(myDownloadStatusListener);
                                // 64: no download with this id is known to the manager
                                if (downloadManager.query(downloadId1) == 64) {
                                    // add returns the manager's id for the new request, which
                                    // becomes the id the listener follows. If the earlier id is
                                    // still known to the manager, this tap queues nothing and the
                                    // shown dialog follows the earlier download.
                                    downloadId1 = downloadManager.add(downloadRequest1);
                                }

                            }



                    }
            });


        }



    }

    /**
     * Receives callbacks from the shared manager and acts only on the download whose id matches
     * downloadId1.
     */
    private class MyDownloadDownloadStatusListenerV1 implements DownloadStatusListenerV1 {

        @Override
        public void onDownloadComplete(DownloadRequest downloadRequest) {
            final int downloadId = downloadRequest.getDownloadId();
            if (downloadId == downloadId1) {
                pDialog.dismiss();


                Toast.makeText(mcontext,"Download Complete!",Toast.LENGTH_SHORT).show();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Row position saved at tap time, parsed back from its string form.
                    int p=Integer.parseInt(dv.get_positionvalue());
                    f = new File(filesDir.getAbsolutePath(), "/" + prolist.get(p).getFile());
                    file = new File(f.getAbsolutePath());
                    // The same containment check as the click path, since the name comes from the
                    // list entry.
                    if (!isInsideDir(filesDir, file)) {
                        return;
                    }
                    System.out.println("FILE LOCATION:::" + String.valueOf(file));

                    String extension = MimeTypeMap.getFileExtensionFromUrl(FileProvider.getUriForFile(mcontext,
                            "dalnevio.com.salesfokuz.utils.GenericFileProvider", file).toString());
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    intent.setDataAndType( FileProvider.getUriForFile(mcontext,
                            "dalnevio.com.salesfokuz.utils.GenericFileProvider", file) , mimeType);
                    // Allows the start through mcontext, which need not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mcontext.startActivity(intent);
                } catch (Exception e) {
                    LogUtils.d("Error file opening", e.getMessage());
                    new SweetAlertDialog(mcontext, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("No supported viewer found")
                            .setConfirmText("OK").show();
                }


            }
        }

        @Override
        public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {

            // A failure only closes the dialog; no message is shown.
            if(downloadRequest.getDownloadId()==downloadId1){
              pDialog.dismiss();

            }

        }

        @Override
        public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress1) {

            if(downloadRequest.getDownloadId()==downloadId1){
                // progress1 is the percentage reported by the manager, shown against the dialog's
                // max of 100.
                pDialog.setProgress(progress1);


            }




        }
    }




    /**
     * Holder for null list entries, showing an indeterminate progress bar set in onBindViewHolder.
     */
    private static class ProductProgressViewHolder extends RecyclerView.ViewHolder {
        /**
         * The progress bar of this holder.
         */
        public ProgressBar progressBar;

        ProductProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }



}
