/*
 * Holds one seasonal tip row. Only the subtitle and the HTML content can be read back; id and
 * title have no getters.
 */
package brinoria.tamil.healthtips.model;

/**
 * One row of the season table: a seasonal tip with its heading and HTML content.
 */
public class HealthTip {

    int id;
    String title;
    String subTitle;
    String content;

    public HealthTip(int id, String title, String subTitle, String content) {
        this.id = id;
        this.title = title;
        this.subTitle = subTitle;
        this.content = content;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getContent() {
        return content;
    }
}
