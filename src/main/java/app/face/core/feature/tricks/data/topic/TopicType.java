package app.face.core.feature.tricks.data.topic;

/** Topics whose groups the registry holds; AGE_SET groups age items by "N岁" keys. */
public enum TopicType {
    AGE_SET
}
