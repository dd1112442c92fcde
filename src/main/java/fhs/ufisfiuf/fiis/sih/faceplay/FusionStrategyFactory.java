package fhs.ufisfiuf.fiis.sih.faceplay;

public final class FusionStrategyFactory {

  /**
   * The age-related sources get AgeTopic (the age groups). Null or any other source falls back to
   * AgeTopicBase.
   */
  public static Watermarker create(String source) {
    if (source == null) {
      return new AgeTopicBase();
    } else {
      switch (source) {
        case "old_fusion":
        case "old_fusion_v3":
        case "younger_fusion_v3":
        case "younger_fusion":
        case "younger":
        case "grow_old":
        case "age_set":
          return new AgeTopic();
        default:
          return new AgeTopicBase();
      }
    }
  }
}
