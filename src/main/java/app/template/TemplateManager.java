/*
 * Loads frame templates from the app's asset folders once, in the constructor, and serves them
 * grouped by aspect ratio. loadAll fills one map per folder through loadFolder, which parses each
 * file name into a TemplateItem keyed by its ratio string. getTemplates then clears the shared
 * result list, and addByRatio picks the item for the requested ratio from every non-empty map in a
 * fixed display order. Assets added after construction are not seen.
 */
package app.template;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.edit.customView.WhiteSpaceView;

import template.TemplateItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TemplateManager {
    /**
     * Each map holds one folder's templates keyed by RES_RATIO.getStr(), so a folder gives at most
     * one item per ratio.
     */
    private HashMap<String, TemplateItem> magazineTemplates = new HashMap<>();
    private HashMap<String, TemplateItem> poster1Templates = new HashMap<>();
    private HashMap<String, TemplateItem> poster2Templates = new HashMap<>();
    private HashMap<String, TemplateItem> simple1Templates = new HashMap<>();
    private HashMap<String, TemplateItem> simple2Templates = new HashMap<>();
    private HashMap<String, TemplateItem> simple3Templates = new HashMap<>();
    private HashMap<String, TemplateItem> simple4Templates = new HashMap<>();
    private HashMap<String, TemplateItem> simple5Templates = new HashMap<>();
    private HashMap<String, TemplateItem> stylish1Templates = new HashMap<>();
    private HashMap<String, TemplateItem> stylish2Templates = new HashMap<>();

    /**
     * getTemplates refills this list for the given ratio and returns the same instance.
     */
    private List<TemplateItem> selectedItems = new ArrayList<>();

    public TemplateManager(Context context) {
        loadAll(context);
    }

    /**
     * The order of the checks is the order the items appear: Simple2, Simple5, Simple1, Simple3,
     * Simple4, Stylish1, Stylish2, then Poster1, Poster2 and Magezine1. The size checks skip
     * folders that loaded nothing.
     */
    private void addByRatio(WhiteSpaceView.RES_RATIO ratio) {
        if (simple2Templates.size() > 0) {
            TemplateItem item = simple2Templates.get(ratio.getStr());
            selectedItems.add(item);
        }
        if (simple5Templates.size() > 0) {
            TemplateItem item = simple5Templates.get(ratio.getStr());
            selectedItems.add(item);
        }
        if (simple1Templates.size() > 0) {
            TemplateItem item = simple1Templates.get(ratio.getStr());
            selectedItems.add(item);
        }
        if (simple3Templates.size() > 0) {
            TemplateItem item = simple3Templates.get(ratio.getStr());
            selectedItems.add(item);
        }
        if (simple4Templates.size() > 0) {
            TemplateItem item = simple4Templates.get(ratio.getStr());
            selectedItems.add(item);
        }
        if (stylish1Templates.size() > 0) {
            TemplateItem item = stylish1Templates.get(ratio.getStr());
            selectedItems.add(item);
        }
        if (stylish2Templates.size() > 0) {
            TemplateItem item = stylish2Templates.get(ratio.getStr());
            selectedItems.add(item);
        }
        // The poster and magazine folders are added only when they actually hold an item for this
        // ratio.
        if (poster1Templates.size() > 0) {
            TemplateItem item = poster1Templates.get(ratio.getStr());
            if (item != null) {
                selectedItems.add(item);
            }
        }
        if (poster2Templates.size() > 0) {
            TemplateItem item = poster2Templates.get(ratio.getStr());
            if (item != null) {
                selectedItems.add(item);
            }
        }

        if (magazineTemplates.size() > 0) {
            TemplateItem item = magazineTemplates.get(ratio.getStr());
            if (item != null) {
                selectedItems.add(item);
            }
        }
    }

    /**
     * Maps the two numeric parts of a file name to a ratio. Any string not listed, for example
     * "2_3", falls back to RATIO_3_4.
     */
    private WhiteSpaceView.RES_RATIO parseRatio(String ratioStr) {
        WhiteSpaceView.RES_RATIO ratio = WhiteSpaceView.RES_RATIO.RATIO_3_4;
        switch (ratioStr) {
            case "18_9":
                ratio = WhiteSpaceView.RES_RATIO.RATIO_FULL_HORIZONTAL;
                break;
            case "9_18":
                ratio = WhiteSpaceView.RES_RATIO.RATIO_FULL_VERTICAL;
                break;
            case "16_9":
                ratio = WhiteSpaceView.RES_RATIO.RATIO_16_9;
                break;
            case "4_3":
                ratio = WhiteSpaceView.RES_RATIO.RATIO_4_3;
                break;
            case "9_16":
                ratio = WhiteSpaceView.RES_RATIO.RATIO_9_16;
                break;
            case "3_4":
                ratio = WhiteSpaceView.RES_RATIO.RATIO_3_4;
                break;
            case "1_1":
                ratio = WhiteSpaceView.RES_RATIO.RATIO_1_1;
                break;
        }
        return ratio;
    }

    /**
     * Lists the asset folder and turns each file named like Folder_rate_w_h.png into a
     * TemplateItem. For Simple3_3_9_16.png: fname is Simple3_3_9_16, attrs are [Simple3, 3, 9,
     * 16], rate becomes 3 * 0.01 = 0.03, the ratio is RATIO_9_16, the title is the Simple3 prefix
     * plus "9:16", and the path is Simple3/Simple3_3_9_16.png.
     */
    private void loadFolder(Context context, HashMap<String, TemplateItem> templates, String folder) {
        try {
            String[] names = context.getAssets().list(folder);
            // Shared across the loop. When it ends, rate holds the value from the last file with
            // four parts, and thumb holds the thumbnail URI if one was found.
            float rate = 0;
            String thumb = ""; //缩略图
            if (names.length > 0) {
                for (String name : names) {
                    String fname = name.substring(0, name.lastIndexOf("."));
                    if (fname.contains("_")) {
                        TemplateItem item = new TemplateItem();
                        item.setFolder(folder);

                        String[] attrs = fname.split("_");
                        if (attrs.length == 4) { // Simple3_3_9_16
                            rate = Float.parseFloat(attrs[1]);
                            rate *= 0.01f; //百分比
                            item.setRate(rate);
                            item.setRatio(parseRatio(attrs[2] + "_" + attrs[3]));
                            item.setTitle(templateTitlePrefix(folder) + attrs[2] + ":" + attrs[3]);
                            item.setPath(folder + File.separator + fname + ".png");
                        }
                        // A later file with the same ratio string replaces the earlier entry.
                        templates.put(item.getRatio().getStr(), item);
                    } else if (fname.equals("缩略图")) {
                        thumb = "file:///android_asset" + File.separator + folder + File.separator + fname + ".png";
                    }
                }

                // Runs after the loop because the thumbnail can appear anywhere in the listing.
                // Every item gets the same thumb and the last parsed rate, which overwrites the
                // per-file rate set above.
                if (templates.size() > 0) { //统一设置缩略图和比例
                    for (TemplateItem item : templates.values()) {
                        if (!TextUtils.isEmpty(thumb)) {
                            item.setThumb(thumb);
                        }
                        item.setRate(rate);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the title prefix from the folder name. A folder not listed gets the same prefix as
     * Simple2.
     */
    private String templateTitlePrefix(String key) {
        String title = "基础_大留白_";
        switch (key) {
            case "Simple1":
                title = "基础_白色框_";
                break;
            case "Simple2":
                title = "基础_大留白_";
                break;
            case "Simple3":
                title = "基础_黑色胶片_";
                break;
            case "Simple4":
                title = "基础_红色框_";
                break;
            case "Simple5":
                title = "基础_小留白_";
                break;
            case "Stylish1":
                title = "潮流_倾斜相框_";
                break;
            case "Stylish2":
                title = "潮流_倾斜相框红色_";
                break;
            case "Magezine1":
                title = "杂志_大标题_";
                break;
            case "Poster1":
                title = "海报_层叠相框_";
                break;
            case "Poster2":
                title = "海报_撞色边框_";
                break;
        }
        return title;
    }

    /**
     * Folder names must match the cases in templateTitlePrefix, including the Magezine1 spelling,
     * or the titles fall back to the default prefix.
     */
    private void loadAll(Context context) {
        loadFolder(context, magazineTemplates, "Magezine1");
        loadFolder(context, poster1Templates, "Poster1");
        loadFolder(context, poster2Templates, "Poster2");
        loadFolder(context, simple1Templates, "Simple1");
        loadFolder(context, simple2Templates, "Simple2");
        loadFolder(context, simple3Templates, "Simple3");
        loadFolder(context, simple4Templates, "Simple4");
        loadFolder(context, simple5Templates, "Simple5");
        loadFolder(context, stylish1Templates, "Stylish1");
        loadFolder(context, stylish2Templates, "Stylish2");
    }

    /**
     * Each call replaces the contents of selectedItems with the items for the given ratio.
     */
    public List<TemplateItem> getTemplates(WhiteSpaceView.RES_RATIO ratio) {
        // Clearing first keeps items from a previous ratio out of the result.
        selectedItems.clear();
        addByRatio(ratio);
        return selectedItems;
    }
}
