/*
 * Describes a tools-grid tile by id, label and icon resource. The three-argument constructor
 * leaves modulePermission null; the four-argument one chains to it and then sets the permission.
 */
package cn.elrimex.elevatorexpert.entity;

/**
 * A tile of the tools grid. The module permission is null for tiles that need none.
 */
public class ToolItem {
    private int id;
    private String text;
    private int resourceId;
    private ModulePermission modulePermission;

    public ToolItem(int id, String text, int resourceId) {
        this.id = id;
        this.text = text;
        this.resourceId = resourceId;
    }

    public ToolItem(int id, String text, int resourceId, ModulePermission modulePermission) {
        // Chaining keeps the three shared fields assigned in one place.
        this(id, text, resourceId);
        this.modulePermission = modulePermission;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getResourceId() {
        return resourceId;
    }

    public ModulePermission getModulePermission() {
        return modulePermission;
    }
}
