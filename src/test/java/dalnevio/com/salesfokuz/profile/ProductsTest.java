package dalnevio.com.salesfokuz.profile;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import apistub.ApiServer;
import cn.pedant.SweetAlert.SweetAlertDialog;
import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.ServerTest;
import dalnevio.com.salesfokuz.activity.Product_list;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ProductsTest extends ServerTest {

    /** Restarts the stand-in on a copy of its seed with more products than one page (8 rows here) holds. */
    private void seedProducts(int extra) throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()),
                StandardCharsets.UTF_8));
        JSONArray products = seed.getJSONArray("products");
        for (int i = 1; i <= extra; i++) {
            products.put(new JSONObject().put("_id", String.valueOf(60 + i)).put("name", "Cable set " + i)
                    .put("description", "Solar cable, " + (i * 10) + " m").put("file", ""));
        }
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        System.setProperty("apistub.seed", file.getPath());
        try {
            server = ApiServer.start(0);
        } finally {
            System.clearProperty("apistub.seed");
        }
        System.setProperty("salesfokuz.base_url", server.baseUrl());
    }

    /** Idles the main looper with the clock moving, so that layout passes and posted notices run. */
    private void settle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String name(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return ((TextView) row.itemView.findViewById(R.id.name_txt_pro_list)).getText().toString();
    }

    @Test
    public void productsLoadPageByPage() throws Exception {
        seedProducts(8);
        MainActivity home = signIn();
        click(home, R.id.product);
        Product_list products = started(Product_list.class);
        RecyclerView list = products.findViewById(R.id.my_recycler_view_pro);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 8);
        settle();
        assertEquals(View.VISIBLE, products.findViewById(R.id.relativelayoutpro).getVisibility());
        assertEquals("Solar Panel 300W", name(list, 0));

        list.scrollBy(0, 2000);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 11);
        settle();
        list.scrollToPosition(10);
        settle();
        assertEquals("Cable set 8", name(list, 10));
    }

    @Test
    public void brochureIsDownloadedAndOpened() throws Exception {
        MainActivity home = signIn();
        click(home, R.id.product);
        Product_list products = started(Product_list.class);
        RecyclerView list = products.findViewById(R.id.my_recycler_view_pro);
        waitFor("the products", () -> list.getAdapter().getItemCount() == 3);
        settle();
        // The battery pack has no brochure, so its file icon is hidden.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.status_img_pro).getVisibility());

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.status_img_pro).performClick();
        waitFor("the download", () -> "Download Complete!".equals(ShadowToast.getTextOfLatestToast()));

        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertTrue(open.getData().toString(), open.getData().toString()
                .startsWith("content://dalnevio.com.salesfokuz.utils.GenericFileProvider/"));
        assertTrue(open.getData().toString().endsWith("/SalezFokuz/inverter_5kva.pdf"));
        File brochure = new File(android.os.Environment.getExternalStorageDirectory(), "SalezFokuz/inverter_5kva.pdf");
        assertArrayEquals(DeviceApi.get(server.baseUrl() + "files/inverter_5kva.pdf"), Files.readAllBytes(brochure.toPath()));
    }

    @Test
    public void offlineProductsShowTheWarningAndLoadNothing() throws Exception {
        MainActivity home = signIn();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setDefaultNetworkActive(false);
        click(home, R.id.product);
        Product_list products = started(Product_list.class);
        settle();
        assertEquals("No Internet Connection", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((RecyclerView) products.findViewById(R.id.my_recycler_view_pro)).getAdapter().getItemCount());
        assertEquals(View.GONE, products.findViewById(R.id.relativelayoutpro).getVisibility());
    }
}
