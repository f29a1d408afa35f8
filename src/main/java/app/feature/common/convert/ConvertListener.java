package app.feature.common.convert;

/**
 * Answer of an effect request: the path of the file that holds the returned image, or error().
 */
public interface ConvertListener {
    void onSuccess(String path);

    void error();
}
