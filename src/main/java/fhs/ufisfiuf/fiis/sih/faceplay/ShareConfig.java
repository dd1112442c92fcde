package fhs.ufisfiuf.fiis.sih.faceplay;

/** How a producer's results are shared: the title shown and whether a watermark is added. */
public class ShareConfig {
    public String title;
    public boolean watermark = true;
}
