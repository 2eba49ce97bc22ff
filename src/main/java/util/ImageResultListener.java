package util;

/** Marks a screen that ImageResizeTask hands its resized image to (SsoProfileActivity). */
public interface ImageResultListener {
}
