package dalnevio.com.salesfokuz.spinner;

import java.util.List;

import dalnevio.com.salesfokuz.pojo.MyClass;

/**
 * Callback that receives a list of MyClass items when a selection is reported.
 */
public interface ProductListener {
    void onItemsSelected(List<MyClass> items);
}
