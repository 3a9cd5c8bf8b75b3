/*
 * Callback that receives a list of My_Class_Source items when a selection is reported.
 */
package dalnevio.com.salesfokuz.spinner;

import java.util.List;

import dalnevio.com.salesfokuz.pojo.My_Class_Source;

public interface LeadSourceListener {
    void onItemsSelected(List<My_Class_Source> items);
}
