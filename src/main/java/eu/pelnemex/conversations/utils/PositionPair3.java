package eu.pelnemex.conversations.utils;

class PositionPair3 {
    public int start;
    public int end;

    public PositionPair3(int start, int end) {
        this.start = start;
        this.end = end;
    }

    //is param1 inside this?
    public boolean insideThis(int start1, int end1) {
        // Inclusive bounds: for this [3,7), (3,6) and (3,7) are inside, while (2,5) is not.
        if (this.start <= start1 && this.end >= end1) {
            return true;
        }
        return false;
    }
}
