package app.face.core.feature.tricks.data.topic;

/** One age of the age set: the age, and whether it is offered for making a face younger. */
public final class AgeItem {
    public final int age;
    public final boolean younger;

    public AgeItem(int age, boolean younger) {
        this.age = age;
        this.younger = younger;
    }
}
