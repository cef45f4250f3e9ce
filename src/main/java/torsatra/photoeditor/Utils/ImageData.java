package torsatra.photoeditor.Utils;

/**
 * One picked image, by the path of its compressed file.
 */
public class ImageData {
    private String imagePath;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
