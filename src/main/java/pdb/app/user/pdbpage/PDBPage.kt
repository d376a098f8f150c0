package pdb.app.user.pdbpage

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import pdb.app.profilebase.column
import pdb.app.profilebase.textView

/** The contributor of a PDB page. */
class PDBPageContributorView(context: Context) : FrameLayout(context)

/** Introduces the managing of a PDB page to its contributor. */
class PDBPageIntroduceFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        column(requireContext(), textView(requireContext(), getString(pdb.app.wording.R.string.pdb_page_manage_intro)))
}
