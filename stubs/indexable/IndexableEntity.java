// Stand-in for the indexed-list library's entry interface (indexable.IndexableEntity), not served
// here: an entry names the field its list is indexed by.
package indexable;

public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
