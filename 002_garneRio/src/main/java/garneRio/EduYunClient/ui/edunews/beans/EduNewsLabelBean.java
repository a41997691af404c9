/*
 * Plain holder for one article-type tab: its id and name are fixed at creation, while typeStatu,
 * false until set, marks the highlighted tab.
 */
package garneRio.EduYunClient.ui.edunews.beans;

/**
 * 资讯标签（文章类型）：名称、类型 id，以及是否为当前选中的标签。
 */
public class EduNewsLabelBean {
    private int typeId;
    private String typeName;
    private boolean typeStatu;

    public EduNewsLabelBean(int typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isTypeStatu() {
        return typeStatu;
    }

    public void setTypeStatu(boolean typeStatu) {
        this.typeStatu = typeStatu;
    }
}
