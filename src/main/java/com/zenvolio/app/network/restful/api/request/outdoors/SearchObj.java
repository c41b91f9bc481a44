/*
 * Read-only holder for one search result. It has an id with a numeric type and that type's title,
 * a title, two description lines and an image, each exposed by a getter with no setters.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

/**
 * One search hit. type tells what id names; typeName is the title of that type.
 */
public class SearchObj {
    private String id;
    private int type;
    private String typeName;
    private String title;
    private String desc;
    private String desc2;
    private String img;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getDesc2() {
        return desc2;
    }

    public String getImg() {
        return img;
    }
}
