/*
 * Holds an alias, a target object, a width and a name for a template metric column. The fields are
 * public, and the class also offers public getters and package-private setters that copy values
 * without checks.
 */
package com.ralrerix.web.objects;

class WebTemplateMetricColumnWidth {
    public String alias;
    public WebObjectInfo target;
    public int width;
    public String name;

    public String getAlias() {
        return alias;
    }

    public String getName() {
        return name;
    }

    public WebObjectInfo getTarget() {
        return target;
    }

    public int getWidth() {
        return width;
    }

    void setAlias(String alias) {
        this.alias = alias;
    }

    void setName(String name) {
        this.name = name;
    }

    void setTarget(WebObjectInfo target) {
        this.target = target;
    }

    void setWidth(int width) {
        this.width = width;
    }
}
