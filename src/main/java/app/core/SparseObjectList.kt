package app.core

class SparseObjectList:SparseBase<Any>() {
  private var size = 0
  private  var elements:Array<Any?> =  arrayOfNulls<Any>(20)
override   fun size() = size

  override operator  fun get(index:Int): Any? = SparseUtils.valueAt(index, elements)

    override   fun iterator(): Iterator<Any> = SparseIterator(this)

  override operator  fun set(index:Int, value:Any) {
    val array = elements
    if (array.size <= index) {
        // Doubles capacity, or grows to index + 1 when that is more: with 20 slots, index 30
        // grows the array to 40 and index 50 to 51.
        elements = array.copyOf(maxOf(array.size * 2, index + 1))
    }
      // size counts non-null slots; overwriting an occupied index leaves it unchanged.
      if(elements[index]==null){
        size++
      }
    elements[index] = value
  }

}
