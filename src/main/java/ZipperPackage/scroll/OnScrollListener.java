package ZipperPackage.scroll;

/**
 * Reports a drag of the zipper's pull. Fractions are of the full pull: 0 closed, 1 open.
 */
public interface OnScrollListener
{
    void onScrollStarted();

    void onScrolling(float scrollDistance);

    void onScrollFinished(float scrollDistance);
}
