package unnamed;

import com.valnomex.datainterface.api.pojo.PojoTextModeArticle;

import java.util.Comparator;

/**
 * Orders text-mode articles by page, articles on the same page by id.
 */
public final class TextModeArticleComparator implements Comparator<PojoTextModeArticle> {

    @Override
    public final int compare(PojoTextModeArticle a, PojoTextModeArticle b) {
        if (a.getPage() != b.getPage()) {
            return Integer.compare(a.getPage(), b.getPage());
        }
        return Integer.compare(a.getId(), b.getId());
    }
}
