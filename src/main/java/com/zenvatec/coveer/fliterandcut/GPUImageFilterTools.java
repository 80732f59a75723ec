package com.zenvatec.coveer.fliterandcut;

import android.content.Context;

import com.zenvatec.coveer.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * The filters offered for stories. A filter travels between screens and to the upload service as
 * its FilterType ordinal, and a missing "filter" extra reads as 0, so NOFILTER must stay first and
 * new types go at the end. Every type maps to its own filter class, because the preview only
 * swaps filters whose class differs.
 */
public class GPUImageFilterTools {

    public enum FilterType {
        NOFILTER, GRAYSCALE, SEPIA, CONTRAST, SATURATION, WHITE_BALANCE, VIGNETTE, HAZE, TOON,
        SKETCH, EMBOSS, POSTERIZE, INVERT
    }

    public static class FilterList {
        public List<String> names = new ArrayList<>();
        public List<FilterType> filters = new ArrayList<>();

        public void addFilter(final String name, final FilterType filter) {
            names.add(name);
            filters.add(filter);
        }
    }

    /**
     * Every type in enum order, with its display name.
     */
    public static FilterList getList(final Context context) {
        FilterList list = new FilterList();
        list.addFilter(context.getString(R.string.filter_none), FilterType.NOFILTER);
        list.addFilter(context.getString(R.string.filter_grayscale), FilterType.GRAYSCALE);
        list.addFilter(context.getString(R.string.filter_sepia), FilterType.SEPIA);
        list.addFilter(context.getString(R.string.filter_contrast), FilterType.CONTRAST);
        list.addFilter(context.getString(R.string.filter_saturation), FilterType.SATURATION);
        list.addFilter(context.getString(R.string.filter_warm), FilterType.WHITE_BALANCE);
        list.addFilter(context.getString(R.string.filter_vignette), FilterType.VIGNETTE);
        list.addFilter(context.getString(R.string.filter_haze), FilterType.HAZE);
        list.addFilter(context.getString(R.string.filter_toon), FilterType.TOON);
        list.addFilter(context.getString(R.string.filter_sketch), FilterType.SKETCH);
        list.addFilter(context.getString(R.string.filter_emboss), FilterType.EMBOSS);
        list.addFilter(context.getString(R.string.filter_posterize), FilterType.POSTERIZE);
        list.addFilter(context.getString(R.string.filter_invert), FilterType.INVERT);
        return list;
    }

    public static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
        switch (type) {
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SEPIA:
                return new GPUImageSepiaToneFilter();
            case CONTRAST:
                return new GPUImageContrastFilter(1.5f);
            case SATURATION:
                return new GPUImageSaturationFilter(1.6f);
            case WHITE_BALANCE:
                return new GPUImageWhiteBalanceFilter(6500.0f, 0.0f);
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            case HAZE:
                return new GPUImageHazeFilter();
            case TOON:
                return new GPUImageToonFilter();
            case SKETCH:
                return new GPUImageSketchFilter();
            case EMBOSS:
                return new GPUImageEmbossFilter();
            case POSTERIZE:
                return new GPUImagePosterizeFilter();
            case INVERT:
                return new GPUImageColorInvertFilter();
            case NOFILTER:
            default:
                return new GPUImageFilter();
        }
    }

    /**
     * Sets the strength of the filters that have one, from a 0..100 percentage; the others are
     * left as they are.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(final GPUImageFilter filter) {
            this.filter = filter;
        }

        public void adjust(final int percentage) {
            if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageSepiaToneFilter) {
                ((GPUImageSepiaToneFilter) filter).setIntensity(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageWhiteBalanceFilter) {
                ((GPUImageWhiteBalanceFilter) filter).setTemperature(range(percentage, 2000.0f, 8000.0f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageHazeFilter) {
                ((GPUImageHazeFilter) filter).setDistance(range(percentage, -0.3f, 0.3f));
            } else if (filter instanceof GPUImageEmbossFilter) {
                ((GPUImageEmbossFilter) filter).setIntensity(range(percentage, 0.0f, 4.0f));
            } else if (filter instanceof GPUImagePosterizeFilter) {
                ((GPUImagePosterizeFilter) filter).setColorLevels((int) range(percentage, 1, 50));
            }
        }

        private float range(final int percentage, final float start, final float end) {
            return (end - start) * percentage / 100.0f + start;
        }
    }
}
