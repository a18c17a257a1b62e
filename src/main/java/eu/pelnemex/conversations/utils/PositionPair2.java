package eu.pelnemex.conversations.utils;

class PositionPair2 {
    public int start;
    public int end;

    public PositionPair2(int start, int end) {
        this.start = start;
        this.end = end;
    }

    //is param1 inside this?
    public boolean insideThis(int start1, int end1) {
        // Inclusive on both ends: for this [3,7), (3,7) counts as inside, (2,5) does not.
        if (this.start <= start1 && this.end >= end1) {
            return true;
        }
        return false;
    }
}
