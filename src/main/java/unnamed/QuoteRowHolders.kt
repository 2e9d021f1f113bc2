package unnamed

import android.view.View
import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeAdapter

/** A portrait row of the simple quotes list; rows are dragged by their select icon. */
class PortraitViewHolder(val adapter: QuotesAdapter, val binding: PortraitRowBinding) :
    DragDropSwipeAdapter.ViewHolder(binding.rootView) {
    val dragHandle: View = binding.selectIcon
}

/** A landscape row of the simple quotes list; rows are dragged by their select icon. */
class LandscapeViewHolder(val adapter: QuotesAdapter, val binding: LandscapeRowBinding) :
    DragDropSwipeAdapter.ViewHolder(binding.rootView) {
    val dragHandle: View = binding.selectIcon
}
