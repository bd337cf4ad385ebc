package cn.lansatec.libproject.camera;

/**
 * Stand-in for the Lansatec SDK (on no registry): a preview size in pixels.
 */
public class Size {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
