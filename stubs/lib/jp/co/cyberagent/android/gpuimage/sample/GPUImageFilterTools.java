// Stand-in for the GPUImage sample's GPUImageFilterTools: a list of filter slots indexed by the layouts' tags
// (0..49); every slot makes the identity filter and no adjuster changes anything.
package jp.co.cyberagent.android.gpuimage.sample;

import android.content.Context;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GPUImageFilterTools {

    public enum FilterType {
        F0, F1, F2, F3, F4, F5, F6, F7, F8, F9,
        F10, F11, F12, F13, F14, F15, F16, F17, F18, F19,
        F20, F21, F22, F23, F24, F25, F26, F27, F28, F29,
        F30, F31, F32, F33, F34, F35, F36, F37, F38, F39,
        F40, F41, F42, F43, F44, F45, F46, F47, F48, F49
    }

    public static class FilterList {
        public List<FilterType> filters = new ArrayList<FilterType>();
    }

    public static FilterList generateFilterList() {
        FilterList filterList = new FilterList();
        filterList.filters.addAll(Arrays.asList(FilterType.values()));
        return filterList;
    }

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        return new GPUImageFilter();
    }

    public static class FilterAdjuster {

        public FilterAdjuster(GPUImageFilter filter) {
        }

        public void adjust(int percentage) {
        }
    }
}
