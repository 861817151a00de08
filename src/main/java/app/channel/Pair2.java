/*
 * Two-value tuple created only through the static of factory, with equals and hashCode based on
 * both components, where null components are handled explicitly.
 */
package app.channel;

final class Pair2<A, B> {
   private final A first;
   private final B second;

   private Pair2(A first, B second) {
      super();
      this.first = first;
      this.second = second;
   }

   public static <A, B> Pair2<A, B> of(A first,B second){
      return new Pair2<>(first,second);
   }

   public A getFirst() {
      return first;
   }

   //重写equals和hashCode
   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      if (getClass() != obj.getClass()) {
         return false;
      }
      Pair2 other = (Pair2) obj;
      // Two null first components count as equal; otherwise first.equals decides, and the same
      // rule is then applied to second.
      if (first == null) {
         if (other.first != null) {
            return false;
         }
      } else if (!first.equals(other.first)) {
         return false;
      }
      if (second == null) {
         return other.second == null;
      } else return second.equals(other.second);
   }

   @Override
   public int hashCode() {
      // Uses 31-based combination with null contributing 0; for example, with both components null
      // the result is 31 * (31 * 1 + 0) + 0 = 961.
      final int prime = 31;
      int result = 1;
      result = prime * result + ((first == null) ? 0 : first.hashCode());
      result = prime * result + ((second == null) ? 0 : second.hashCode());
      return result;
   }
}
