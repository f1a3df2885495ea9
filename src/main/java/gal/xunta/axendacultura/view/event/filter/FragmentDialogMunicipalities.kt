/*
 * Lets the user pick municipalities of one province from a searchable list, keeping the selection
 * in the view model and the list of loaded municipalities in its allMunicipalities. Callers set
 * the province and the prior selection through the chaining setters, which store them in the
 * arguments. onViewCreated seeds the view model from those arguments on first creation and asks it
 * to load the province's municipalities. The observer then fills the adapter and the province
 * checkbox. Row taps, the whole-province row and the search box change the selection or the rows,
 * and each selection change is sent to listenerFragment when it implements Listener.
 */
package gal.xunta.axendacultura.view.event.filter

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.EntityLocalMunicipality
import gal.xunta.axendacultura.model.entity.local.EntityLocalProvince
import gal.xunta.axendacultura.view.common.AdapterRecyclerViewGeneric
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.common.ViewHolderListener
import gal.xunta.axendacultura.view.event.filter.ViewHolderFactoryMunicipality.Entity
import gal.xunta.axendacultura.view.event.filter.ViewHolderFactoryMunicipality.ViewHolder
import gal.xunta.axendacultura.viewmodel.event.filter.ViewModelFragmentDialogMunicipalities

class FragmentDialogMunicipalities: FragmentSuper<ViewModelFragmentDialogMunicipalities>(ViewModelFragmentDialogMunicipalities::class, R.layout.fragment_dialog_municipalities),
  ViewHolderFactoryMunicipality.Listener {

  interface Listener: ViewHolderListener {
    fun onMunicipalitiesSelectedChanged(municipalities: List<EntityLocalMunicipality>)
  }

  /**
   * Each row pairs a municipality with its checked flag, and this fragment is the row listener, so
   * row taps come back to onMunicipalitySelected and onMunicipalityUnselected.
   */
  private val adapter: AdapterRecyclerViewGeneric<Entity, ViewHolder> =
    AdapterRecyclerViewGeneric(ArrayList(), this, ViewHolderFactoryMunicipality)

  /**
   * Must be called before the view is created, because getProvince casts the argument to a
   * non-null type and throws when it is missing.
   */
  fun setProvince(province: EntityLocalProvince): FragmentDialogMunicipalities {
    arguments().putSerializable("province", province)
    return this
  }

  private fun getProvince(): EntityLocalProvince {
    return arguments?.getSerializable("province") as EntityLocalProvince
  }

  fun setSelectedMunicipalities(
    selectedMunicipalities: List<EntityLocalMunicipality>
  ): FragmentDialogMunicipalities {
    // The list is copied into an ArrayList because putSerializable needs a Serializable value, and
    // getSelectedMunicipalities reads it back as an ArrayList.
    val list = ArrayList(selectedMunicipalities)
    arguments().putSerializable("selectedMunicipalities", list)
    return this
  }

  private fun getSelectedMunicipalities(): List<EntityLocalMunicipality> {
    // A missing value, or one that is not an ArrayList, gives an empty selection rather than an
    // error.
    return arguments?.getSerializable("selectedMunicipalities") as? ArrayList<EntityLocalMunicipality>
      ?: emptyList()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val province = getProvince()
    // On recreation this is skipped, so the initial selection in the arguments does not re-add
    // municipalities the user has since unselected.
    if (savedInstanceState == null) {
      viewModel.selectedMunicipalities.addAll(getSelectedMunicipalities())
    }
    requireView().findViewById<FrameLayout>(R.id.frameLayoutOutside).setOnClickListener { navigationManager.close(this) }
    fragmentToolbar?.setLeftButtonImageAsArrowLeft()
    fragmentToolbar?.setLeftButtonOnClickListener { navigationManager.close(this) }
    fragmentToolbar?.setTitle(R.string.municipalities)
    requireView().findViewById<AppCompatTextView>(R.id.textViewProvince).text = String.format(getString(R.string.event_filter_place_whole_province_of), province.name)
    // Toggles the whole province: unselects everything if all are selected, otherwise selects all
    requireView().findViewById<LinearLayout>(R.id.linearLayoutProvince).setOnClickListener {
      // The rows the search shows stay; only their marks change.
      val shown = adapter.list.map { it.municipality }
      // All are selected when this province's selected count equals the loaded count. For example,
      // 3 of 3 selected unselects them all, and 2 of 3 selects all 3.
      if (selectedMunicipalitiesOfThisProvince.isNotEmpty() && selectedMunicipalitiesOfThisProvince.size == viewModel.allMunicipalities.value!!.size) {
        // Only this province's municipalities are removed, so selections from other provinces
        // stay.
        viewModel.selectedMunicipalities.removeAll(viewModel.allMunicipalities.value!!)
        adapter.clear()
        adapter.addAll(shown.map { Entity(it, false) })
        adapter.notifyDataSetChanged()
        requireView().findViewById<AppCompatImageView>(R.id.imageViewProvinceCheck).setImageResource(R.drawable.checkbox_blank_outline)
        (listenerFragment as? Listener)?.onMunicipalitiesSelectedChanged(viewModel.selectedMunicipalities.toList())
      } else {
        viewModel.selectedMunicipalities.addAll(viewModel.allMunicipalities.value!!)
        adapter.clear()
        adapter.addAll(shown.map { Entity(it, true) })
        adapter.notifyDataSetChanged()
        requireView().findViewById<AppCompatImageView>(R.id.imageViewProvinceCheck).setImageResource(R.drawable.checkbox_marked)
        (listenerFragment as? Listener)?.onMunicipalitiesSelectedChanged(viewModel.selectedMunicipalities.toList())
      }
    }
    requireView().findViewById<AppCompatEditText>(R.id.editTextSearchText).addTextChangedListener(object: TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }

      // Rows are rebuilt from the full list on each edit, using a case-insensitive substring
      // match. Empty text shows every municipality, and typing "a" keeps names containing "a" or
      // "A", each checked as the selection says.
      override fun afterTextChanged(s: Editable?) {
        adapter.clear()
        adapter.addAll(viewModel.allMunicipalities.value!!.filter {
          s.toString().isEmpty() || it.name.lowercase().contains(s.toString().lowercase())
        }.map { Entity(it, viewModel.selectedMunicipalities.contains(it)) })
        adapter.notifyDataSetChanged()
      }
    })
    requireView().findViewById<AppCompatEditText>(R.id.editTextSearchText).setOnEditorActionListener { _, _, _ ->
      hideKeyboard()
      // Returning true consumes the editor action, so only the keyboard is hidden.
      true
    }
    requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    // Loading happens only on first creation, so after recreation the list comes from what the
    // view model already holds.
    if (savedInstanceState == null) {
      viewModel.getAllMunicipalities(province)
    }
  }

  override fun observeViewModel() {
    observe(viewModel.allMunicipalities) {
      adapter.clear()
      // Checks are recomputed from the selection, so a fresh load shows the current choices.
      adapter.addAll(it!!.map { entity -> Entity(entity, viewModel.selectedMunicipalities.contains(entity)) })
      adapter.notifyDataSetChanged()
      updateProvinceCheckbox()
    }
  }

  /**
   * There are three states: none selected shows a blank box, all selected shows a marked box, and
   * some selected, such as 2 of 5, shows a minus box.
   */
  private fun updateProvinceCheckbox() {
    requireView().findViewById<AppCompatImageView>(R.id.imageViewProvinceCheck)
      .setImageResource(
        if (selectedMunicipalitiesOfThisProvince.isEmpty()) R.drawable.checkbox_blank_outline
        else if (selectedMunicipalitiesOfThisProvince.size == viewModel.allMunicipalities.value!!.size) R.drawable.checkbox_marked
        else R.drawable.minus_box
      )
  }

  /**
   * The selection is filtered by provinceId because it can hold municipalities of other provinces
   * passed in by the caller, and it is recomputed on every read.
   */
  private val selectedMunicipalitiesOfThisProvince: List<EntityLocalMunicipality>
    get() = viewModel.selectedMunicipalities.filter { it.provinceId == getProvince().id }

  /**
   * update replaces this municipality's row with its new mark. The province box is then refreshed,
   * and the listener gets a copy of the selection.
   */
  override fun onMunicipalitySelected(municipality: EntityLocalMunicipality) {
    viewModel.selectedMunicipalities.add(municipality)
    adapter.update(Entity(municipality, true))
    adapter.notifyDataSetChanged()
    updateProvinceCheckbox()
    (listenerFragment as? Listener)?.onMunicipalitiesSelectedChanged(viewModel.selectedMunicipalities.toList())
  }

  override fun onMunicipalityUnselected(municipality: EntityLocalMunicipality) {
    viewModel.selectedMunicipalities.remove(municipality)
    adapter.update(Entity(municipality, false))
    adapter.notifyDataSetChanged()
    updateProvinceCheckbox()
    (listenerFragment as? Listener)?.onMunicipalitiesSelectedChanged(viewModel.selectedMunicipalities.toList())
  }

  override fun onStop() {
    // The keyboard is hidden before stopping so it does not stay open after the dialog leaves the
    // screen.
    hideKeyboard()
    super.onStop()
  }

}
