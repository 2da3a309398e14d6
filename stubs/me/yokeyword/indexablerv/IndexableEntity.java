// Stand-in for the indexed-list library's entry interface (IndexableRecyclerView, me.yokeyword.indexablerv), not served
// here: an entry names the field its list is indexed by.
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
